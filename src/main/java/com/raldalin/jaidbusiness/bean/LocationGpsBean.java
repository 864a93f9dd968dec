package com.raldalin.jaidbusiness.bean;

/**
 * A place picked on the map screen, posted on RxBus2 to the address, store-application and
 * pickup-store screens. They show address and read the coordinates from pt.
 */
public class LocationGpsBean {
    /**
     * 地址文字
     */
    public String address;
    /**
     * 坐标
     */
    public LatLng pt;

    public LocationGpsBean() {
    }

    public LocationGpsBean(String address, LatLng pt) {
        this.address = address;
        this.pt = pt;
    }

    /**
     * A coordinate pair in degrees.
     */
    public static class LatLng {
        public double latitude;
        public double longitude;

        public LatLng() {
        }

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
