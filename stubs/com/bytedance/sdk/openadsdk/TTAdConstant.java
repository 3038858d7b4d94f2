package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's constants.
 */
public interface TTAdConstant {

    int VERTICAL = 1;

    /**
     * Only one of the SDK's scene values exists here.
     */
    enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
