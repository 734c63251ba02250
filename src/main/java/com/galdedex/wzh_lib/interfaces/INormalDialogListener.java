/*
 * Callbacks for the confirm and cancel buttons of a two-button message dialog.
 */
package com.galdedex.wzh_lib.interfaces;

/**
 * Buttons of WzhDialogUtil.showNormalDialog.
 */
public interface INormalDialogListener {

    void onOk();

    void onCancel();
}
