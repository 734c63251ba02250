package com.galdedex.wzh_lib.interfaces;

/**
 * Soft keyboard shown / hidden (WzhUiUtil.getKeyboardStatus).
 */
public interface IKeyboardListener {

    void show();

    void hide();
}
