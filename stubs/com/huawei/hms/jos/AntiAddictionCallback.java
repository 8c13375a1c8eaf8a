/* Stand-in for HMS Core, not the SDK: asked to leave the game (the stand-in never asks). */
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
