// Stand-in for the ByteDance ad service (openadsdk): no ads are fetched or drawn.
package com.bytedance.sdk.openadsdk;

/** What an ad request asks for; the stand-in keeps only the reward's name, which its video reports. */
public class AdSlot {
    private String rewardName;

    public String getRewardName() {
        return rewardName;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setRewardName(String name) {
            slot.rewardName = name;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
