package com.ralsano.user.main

import android.view.View

/** Gives a view (a RecyclerView) a phone-sized layout pass so that it has its children. */
fun layOut(v: View) {
    v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    v.layout(0, 0, 1080, 1920)
}
