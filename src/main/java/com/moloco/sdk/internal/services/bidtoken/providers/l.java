/*
 * Defines an interface l, based on j<k>, whose singleton factory a_2 is exposed as l.a. Its a()
 * method pulls dependencies from several service-locator singletons and wraps twelve j instances,
 * in a fixed order, into an m. b() is a static lookup chain, passed to q as a method reference.
 */
package com.moloco.sdk.internal.services.bidtoken.providers;

import com.moloco.sdk.publisher.privacy.InternalMolocoPrivacySettingsImpl;

import kotlin.collections.CollectionsKt;

public interface l extends j<k> {
    /**
     * Interface fields are implicitly static final, so l.a always refers to the one a_2 instance.
     */
    a_2 a = a_2.a;

    final class a_2 {

        public static final a_2 a = new a_2();


        public final l a() {
            w providerBase = new w();
            com.moloco.sdk.service_locator.a_2 serviceLocator = com.moloco.sdk.service_locator.a_2.a;
            v privacyTokenProvider = new v(new com.moloco.sdk.internal.services.bidtoken.t(new InternalMolocoPrivacySettingsImpl(serviceLocator.a())));
            com.moloco.sdk.service_locator.a_2.h activityServiceLocator = com.moloco.sdk.service_locator.a_2.h.a;
            s memoryInfoProvider = new s(activityServiceLocator.c());
            e_2 contextInfoProvider = new e_2(serviceLocator.a());
            u serviceInfoProvider = new u(com.moloco.sdk.service_locator.a_2.i.a.b());
            com.moloco.sdk.service_locator.a_2.e_2 configServiceLocator = com.moloco.sdk.service_locator.a_2.e_2.a;
            // q receives b as a method reference rather than its result, so the lookup in b runs
            // only when q invokes it. The list order here is the order m receives.
            return new m(CollectionsKt.listOf(new j[]{providerBase, privacyTokenProvider, memoryInfoProvider, contextInfoProvider, serviceInfoProvider, new i(configServiceLocator.j()), new c_2(activityServiceLocator.d()), new o(configServiceLocator.l(), configServiceLocator.m()), new g_2(configServiceLocator.i()), new b_2(configServiceLocator.g()), new q(a_2::b), new y(serviceLocator.a(), null, null, 6, null)}));
        }

        public static final com.moloco.sdk.internal.ilrd.f_2 b() {
            return com.moloco.sdk.service_locator.a_2.b_2.a.g().a();
        }
    }
}
