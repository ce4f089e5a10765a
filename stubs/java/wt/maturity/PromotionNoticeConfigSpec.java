// Stand-in for the host's PromotionNoticeConfigSpec: names the promotion notice whose objects a config spec takes.
package wt.maturity;

import wt.fc.Persistable;

public class PromotionNoticeConfigSpec {
    private final Persistable promotionNotice;

    private PromotionNoticeConfigSpec(Persistable promotionNotice) {
        this.promotionNotice = promotionNotice;
    }

    public static PromotionNoticeConfigSpec newPromotionNoticeConfigSpec(Persistable promotionNotice) {
        return new PromotionNoticeConfigSpec(promotionNotice);
    }

    public Persistable getPromotionNotice() {
        return promotionNotice;
    }
}
