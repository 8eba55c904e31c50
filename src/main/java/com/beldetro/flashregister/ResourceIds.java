package com.beldetro.flashregister;

/**
 * Styleable arrays the views read, under the names they use.
 */
public class ResourceIds {

    public static class Styleable {
        public static final int[] OrderListView = R.styleable.OrderListView;
    }
}
