// Plain stand-in for AMap's com.amap.api.navi.model.AMapCarInfo: keeps the vehicle it is given.
package com.amap.api.navi.model;

public class AMapCarInfo {
    private String carType;
    private String carNumber;
    private String vehicleAxis;
    private String vehicleHeight;
    private String vehicleLength;
    private String vehicleWidth;
    private String vehicleLoad;
    private String vehicleWeight;
    private String vehicleSize;

    public void setCarType(String carType) { this.carType = carType; }
    public String getCarType() { return carType; }
    public void setCarNumber(String carNumber) { this.carNumber = carNumber; }
    public String getCarNumber() { return carNumber; }
    public void setVehicleAxis(String axis) { this.vehicleAxis = axis; }
    public void setVehicleHeight(String height) { this.vehicleHeight = height; }
    public void setVehicleLength(String length) { this.vehicleLength = length; }
    public void setVehicleWidth(String width) { this.vehicleWidth = width; }
    public void setVehicleLoad(String load) { this.vehicleLoad = load; }
    public void setVehicleWeight(String weight) { this.vehicleWeight = weight; }
    public void setVehicleSize(String size) { this.vehicleSize = size; }
}
