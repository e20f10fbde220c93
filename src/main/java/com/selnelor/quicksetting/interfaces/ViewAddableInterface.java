/*
 * Declares what an overlay must report so it can be placed and tracked: its disappear-message
 * calls, its added flag, and its position and size.
 */
package com.selnelor.quicksetting.interfaces;

/**
 * An overlay view that UIService adds to and removes from the WindowManager.
 */
public interface ViewAddableInterface {
    public void sendDisappearMsg();

    public void removeMsg();

    public boolean isAddedToWmanager();

    public void setAddedToWmanager(boolean isAddedToWmanager);

    public int getViewAddableX();

    public int getViewAddableY();

    public int getViewAddableWidth();

    public int getViewAddableHeight();
}
