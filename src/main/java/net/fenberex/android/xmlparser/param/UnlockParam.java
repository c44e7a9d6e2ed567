/*
 * Holds three coin amounts, three lines of content text, and an image resource id and a label for
 * each of two buttons. Instances are made only through the nested Builder. Its chained methods
 * fill in values, and its builder() method passes them to the private constructor, which copies
 * every field across. The public setters keep each instance mutable after building, so any value
 * can still be changed later without checks.
 */
package net.fenberex.android.xmlparser.param;

public class UnlockParam {
    /**
     * The private constructor overwrites all ten fields from the Builder, so these initial values
     * (-1, 5, 50) never reach a finished object; the Builder's defaults decide the starting
     * values.
     */
    private int m_defaultCoin = -1;
    private int m_currentCoin = 5;
    private int m_saleCoin = 50;
    private String m_contentLine1;
    private String m_contentLine2;
    private String m_contentLine3;
    /**
     * Resource ids stay 0 and the text fields stay null when the Builder never sets them.
     */
    private int m_unlockButtonImageResources;
    private int m_watchVideoButtonImageResources;
    private String m_unlockButtonText;
    private String m_watchVideoButtonText;

    public int getCurrentCoin() {
        return m_currentCoin;
    }

    /**
     * Coin setters accept any int, including negatives; nothing here keeps currentCoin,
     * defaultCoin and saleCoin in any relation to each other.
     */
    public void setCurrentCoin(int m_currentCoin) {
        this.m_currentCoin = m_currentCoin;
    }

    public int getDefaultCoin() {
        return m_defaultCoin;
    }

    public void setDefaultCoin(int m_defaultCoin) {
        this.m_defaultCoin = m_defaultCoin;
    }


    public int getSaleCoin() {
        return m_saleCoin;
    }

    public void setSaleCoin(int m_saleCoin) {
        this.m_saleCoin = m_saleCoin;
    }

    public String getContentLine1() {
        return m_contentLine1;
    }

    public void setContentLine1(String m_contentLine1) {
        this.m_contentLine1 = m_contentLine1;
    }

    public String getContentLine2() {
        return m_contentLine2;
    }

    public void setContentLine2(String m_contentLine2) {
        this.m_contentLine2 = m_contentLine2;
    }

    public String getContentLine3() {
        return m_contentLine3;
    }

    public void setContentLine3(String m_contentLine3) {
        this.m_contentLine3 = m_contentLine3;
    }

    public int getUnlockButtonImageResources() {
        return m_unlockButtonImageResources;
    }

    public void setUnlockButtonImageResources(int m_unlockButtonImageResources) {
        this.m_unlockButtonImageResources = m_unlockButtonImageResources;
    }

    public String getUnlockButtonText() {
        return m_unlockButtonText;
    }

    public void setUnlockButtonText(String m_unlockButtonText) {
        this.m_unlockButtonText = m_unlockButtonText;
    }

    public int getWatchVideoButtonImageResources() {
        return m_watchVideoButtonImageResources;
    }

    public void setWatchVideoButtonImageResources(int m_watchVideoButtonImageResources) {
        this.m_watchVideoButtonImageResources = m_watchVideoButtonImageResources;
    }

    public String getWatchVideoButtonText() {
        return m_watchVideoButtonText;
    }

    public void setWatchVideoButtonText(String m_watchVideoButtonText) {
        this.m_watchVideoButtonText = m_watchVideoButtonText;
    }

    /**
     * Copies each Builder field one to one and keeps no reference to the Builder, so changing the
     * Builder afterwards does not alter this instance.
     */
    private UnlockParam(Builder builder) {
        m_defaultCoin = builder.m_defaultCoin;
        m_currentCoin = builder.m_currentCoin;
        m_saleCoin = builder.m_saleCoin;
        m_contentLine1 = builder.m_contentLine1;
        m_contentLine2 = builder.m_contentLine2;
        m_contentLine3 = builder.m_contentLine3;
        m_unlockButtonImageResources = builder.m_unlockButtonImageResources;
        m_unlockButtonText = builder.m_unlockButtonText;
        m_watchVideoButtonImageResources = builder.m_watchVideoButtonImageResources;
        m_watchVideoButtonText = builder.m_watchVideoButtonText;
    }

    public static class Builder {
        /**
         * Builder defaults are defaultCoin 5, currentCoin -1 and saleCoin 50; the first two are
         * reversed from the outer class initializers. Texts start null and resource ids start at
         * 0.
         */
        private int m_defaultCoin = 5;
        private int m_currentCoin = -1;
        private int m_saleCoin = 50;
        private String m_contentLine1;
        private String m_contentLine2;
        private String m_contentLine3;
        private int m_unlockButtonImageResources;
        private int m_watchVideoButtonImageResources;
        private String m_unlockButtonText;
        private String m_watchVideoButtonText;

        /**
         * Each Builder method stores its argument unchecked and returns the same Builder, so calls
         * chain in any order and a repeated call keeps the last value.
         */
        public Builder defaultCoin(int defaultCoin) {
            this.m_defaultCoin = defaultCoin;
            return this;
        }
        public Builder currentCoin(int currentCoin) {
            this.m_currentCoin = currentCoin;
            return this;
        }
        public Builder saleCoin(int saleCoin) {
            this.m_saleCoin = saleCoin;
            return this;
        }
        public Builder contentLine1(String contentLine1) {
            this.m_contentLine1 = contentLine1;
            return this;
        }
        public Builder contentLine2(String contentLine2) {
            this.m_contentLine2 = contentLine2;
            return this;
        }
        public Builder contentLine3(String contentLine3) {
            this.m_contentLine3 = contentLine3;
            return this;
        }
        public Builder unlockButtonImageResources(int unlockButtonImageResources) {
            this.m_unlockButtonImageResources = unlockButtonImageResources;
            return this;
        }
        public Builder watchVideoButtonImageResources(int watchVideoButtonImageResources) {
            this.m_watchVideoButtonImageResources = watchVideoButtonImageResources;
            return this;
        }
        public Builder unlockButtonText(String unlockButtonText) {
            this.m_unlockButtonText = unlockButtonText;
            return this;
        }
        public Builder watchVideoButtonText(String watchVideoButtonText) {
            this.m_watchVideoButtonText = watchVideoButtonText;
            return this;
        }
        /**
         * Creates a new UnlockParam from the Builder's current values. Calling it twice gives two
         * separate objects, and the Builder can change between calls: saleCoin(50), builder(),
         * saleCoin(80), builder() yields objects with 50 and 80.
         */
        public UnlockParam builder() {
            return new UnlockParam(this);
        }
    }
}
