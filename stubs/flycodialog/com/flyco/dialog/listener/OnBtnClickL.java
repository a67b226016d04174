// Stand-in for FlycoDialog (com.flyco.dialog): dialog button callback, not the real library.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
