package com.zenvenor.library;

import android.view.View;

/**
 * Both fields are private and the class has no methods, so nothing reads them.
 */
public class AFSDK1 {
    private static View gc_bannerView;
    private static View gc1_bannerView;
}
