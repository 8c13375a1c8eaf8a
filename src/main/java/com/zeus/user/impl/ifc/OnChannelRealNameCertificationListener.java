/*
 * Certification outcome: success carries the age in whole years, and failure carries nothing.
 */
package com.zeus.user.impl.ifc;

public interface OnChannelRealNameCertificationListener {
    void onCertificationSuccess(int age);

    void onCertificationFailed();
}
