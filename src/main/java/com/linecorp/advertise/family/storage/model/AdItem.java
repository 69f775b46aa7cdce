/*
 * Row model for tblAds. Each field's Column annotation names its table column, and AdDao maps
 * query rows onto the class through CursorMapper. state is the only field with a setter; AdDao
 * uses it to mark a taken ad as used on the returned object.
 */
package com.linecorp.advertise.family.storage.model;

import com.linecorp.advertise.family.orm.annotation.Column;

public class AdItem {

    @Column(name = "ID")
    private Long id;

    @Column(name = "inventoryKey")
    private String inventoryKey;

    @Column(name = "rid")
    private String rid;

    @Column(name = "severCreatedTime")
    private Long severCreatedTime;

    /**
     * The number of ads in the saved response this row came from.
     */
    @Column(name = "adTotal")
    private int adTotal;

    /**
     * The 1-based position of this ad within that response.
     */
    @Column(name = "adOrder")
    private int adOrder;

    @Column(name = "uaid")
    private String uaid;

    @Column(name = "ad")
    private String ad;

    @Column(name = "dbCreatedTime")
    private Long dbCreatedTime;

    @Column(name = "cf")
    private String cf;

    /**
     * An AdState code: USABLE when inserted, USED once taken by takeUsableAd or updated by
     * updateState.
     */
    @Column(name = "state")
    private String state;

    public String getRid() {
        return rid;
    }

    public Long getSeverCreatedTime() {
        return severCreatedTime;
    }

    public int getAdTotal() {
        return adTotal;
    }

    public int getAdOrder() {
        return adOrder;
    }

    public String getUaid() {
        return uaid;
    }

    public String getAd() {
        return ad;
    }

    public Long getDbCreatedTime() {
        return dbCreatedTime;
    }

    public String getCf() {
        return cf;
    }

    @Override
    public String toString() {
        return "AdvertiseListDO{" +
                "id=" + id +
                ", inventoryKey='" + inventoryKey + '\'' +
                ", rid='" + rid + '\'' +
                ", severCreateTime=" + severCreatedTime +
                ", total=" + adTotal +
                ", order=" + adOrder +
                ", uaid='" + uaid + '\'' +
                ", ad='" + ad + '\'' +
                ", createdTimeMillis=" + dbCreatedTime +
                ", cf='" + cf + '\'' +
                ", state='" + state + '\'' +
                '}';
    }

    public void setState(String state) {
        this.state = state;
    }
}
