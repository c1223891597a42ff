// Stand-in for the Xiaomi ad mediation SDK (not served by any registry): reward granted by a reward video.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
    MMAdReward() {
    }
}
