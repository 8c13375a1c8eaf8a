/*
 * Runnable that shows a deferred indulgence dialog only when pendingShow is set, AppUtils reports
 * a game activity, a game has started and pending params exist; otherwise it does nothing and
 * leaves pendingShow as it is.
 */
package com.zeus.indulgence.impl.core;

import com.zeus.core.impl.utils.AppUtils;

class GameExitCheckTask implements Runnable {

    private final IndulgenceController controller;

    GameExitCheckTask(IndulgenceController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // 检查是否处于游戏页面（Activity）
        if (IndulgenceManager.pendingShow && AppUtils.isGameActivity()) {
            // 再次检查是否有启动游戏场景
            if (IndulgenceManager.gameStarted && IndulgenceManager.pendingParams != null) {
                // Cleared before showing so a later run of this task cannot show the same pending
                // dialog twice.
                IndulgenceManager.pendingShow = false;
                IndulgenceManager.showIndulgence(IndulgenceManager.pendingParams);
            }
        }
    }
}
