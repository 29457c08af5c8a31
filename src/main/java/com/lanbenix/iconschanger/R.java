package com.lanbenix.iconschanger;

public final class R {

    private R() {
    }
}
