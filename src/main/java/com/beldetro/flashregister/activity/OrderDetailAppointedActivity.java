package com.beldetro.flashregister.activity;

/**
 * The detail of an appointed order (status 5).
 */
public class OrderDetailAppointedActivity extends BaseOrderDetailActivity {
}
