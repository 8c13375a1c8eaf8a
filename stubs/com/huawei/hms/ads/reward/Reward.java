/* Stand-in for HMS Core, not the SDK: the reward of a watched reward ad. */
package com.huawei.hms.ads.reward;

public class Reward {
    private final String mName;
    private final int mAmount;

    public Reward(String name, int amount) {
        mName = name;
        mAmount = amount;
    }

    @Override
    public String toString() {
        return "Reward{name=" + mName + ", amount=" + mAmount + "}";
    }
}
