/*
 * Runnable that refreshes the stored certification age and gender from the saved ID card, then
 * applies fixed time-period rules to IndulgenceManager. The card step runs only for a certified
 * user. If the card is empty or invalid, the age already stored as text is parsed instead. Rules
 * are applied even when the user is not certified.
 */
package com.zeus.indulgence.impl.core;

import android.text.TextUtils;

import com.zeus.core.impl.utils.NumberUtils;
import com.zeus.realname.impl.core.RealNameParser;
import com.zeus.realname.impl.core.RealNameStore;

/*package*/ class RealNameRangeCheckTask implements Runnable {

    @Override
    public void run() {
        // Any exception is only printed; if it comes from the card step, the time rules below are
        // not applied on that run.
        try {
            // 检查身份证有效性，以证件年龄为准
            if (IndulgenceManager.isRealNameCertified()) {
                String idCard = RealNameStore.getIdCard();
                if (!TextUtils.isEmpty(idCard) && RealNameParser.isValidIdCard(idCard)) {
                    // 计算年龄，大于限制时保存
                    int age = RealNameParser.parseAge(idCard);
                    // Only ages strictly above the limit are written back; e.g. with a limit of
                    // 18, an age of 18 is not saved and 19 is.
                    if (age > IndulgenceManager.getAgeLimit()) {
                        RealNameStore.saveAge(age);
                    }
                    // 保存性别标记
                    RealNameStore.saveFlag(RealNameParser.parseGender(idCard));
                } else {
                    // 身份证无效时，检查已保存的年龄字段
                    String certifyAge = RealNameStore.getAge();
                    // The stored age must be non-empty and numeric before it is parsed; otherwise
                    // nothing is changed.
                    if (!TextUtils.isEmpty(certifyAge) && NumberUtils.isNumber(certifyAge)) {
                        int age = RealNameParser.parseAgeFromString(certifyAge);
                        if (age > IndulgenceManager.getAgeLimit()) {
                            RealNameStore.saveAge(age);
                        }
                    }
                }
            }

            // 计算时段规则
            String ruleInfo = "[{\"type\":\"dayrange\",\"days\":\"20210919-20210921\",\"time\":\"20:00-21:00\"},{\"type\":\"dayrange\",\"days\":\"20211001-20211007\",\"time\":\"20:00-21:00\"},{\"type\":\"weekdays\",\"days\":\"5,6,7\",\"time\":\"20:00-21:00\"}]";
            if (!TextUtils.isEmpty(ruleInfo)) {
                IndulgenceManager.applyTimeRules(ruleInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
