package com.obbero.community;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name string, referenced in code through this constant.
         */
        public static final String JPUSH_MESSAGE = "com.obbero.community.permission.JPUSH_MESSAGE";
    }
}
