package cn.evvonex.bean;

/**
 * A share target in the share grid: its name and icon.
 */
public class ShareInfo {

    private String plateName;
    private int resId;

    public String getPlateName() {
        return plateName;
    }

    public void setPlateName(String plateName) {
        this.plateName = plateName;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
