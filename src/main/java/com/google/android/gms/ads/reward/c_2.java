/*
 * Callback interface: a receives an a_2 item, hd an int, and six others take no arguments.
 */
package com.google.android.gms.ads.reward;

public interface c_2 {
    void a(a_2 rewardItem);

    void Ii();

    void hd(int i);

    void PN();

    void PO();

    void PP();

    void PQ();

    void PR();
}
