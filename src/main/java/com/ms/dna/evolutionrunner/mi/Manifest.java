/*
 * Holds one permission name constant, built by joining two string literals.
 */
package com.ms.dna.evolutionrunner.mi;

public final class Manifest {
    public static final class permission {


        public static final String TT_PANGOLIN = "com.need.change.openadsdk.permission" +
                ".TT_PANGOLIN";
    }
}
