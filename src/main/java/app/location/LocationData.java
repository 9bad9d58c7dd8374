/*
 * Holds one place (coordinates, a distance, an area and an address) plus a random identifier, and
 * converts it to and from a fastjson object. Each instance gets a fresh UUID in either
 * constructor, and the identifier is not part of the JSON form, so an object rebuilt from JSON
 * never shares its source's identifier.
 */
package app.location;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 地理位置数据
 */
public class LocationData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String mUuid;

    public LocationData() {
        setUuid(java.util.UUID.randomUUID().toString());
    }

    public LocationData(JSONObject jsonData) {
        setUuid(java.util.UUID.randomUUID().toString());
        loadFromJson(jsonData);
    }

    /**
     * A null argument leaves every field null. A missing "distance" key becomes 0 because
     * getLongValue yields a primitive, while missing coordinates or area stay null.
     */
    private void loadFromJson(JSONObject jsonData) {
        if (jsonData != null) {
            distance = jsonData.getLongValue("distance");
            longitude = jsonData.getDouble("longitude");
            latitude = jsonData.getDouble("latitude");
            area = jsonData.getString("area");
        }
    }

    /**
     * 获取唯一编号
     */
    public String getUuid() {
        return mUuid;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setDistance(Long distance) {
        this.distance = distance;
    }

    public Long getDistance() {
        return distance;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    /**
     * 将地理位置转换成Json数据
     */
    public JSONObject toJson() {
        // Address is neither written here nor read by loadFromJson, so it does not survive a JSON
        // round trip.
        JSONObject jsonData = new JSONObject();
        jsonData.put("distance", distance);
        jsonData.put("area", area);
        jsonData.put("longitude", longitude);
        jsonData.put("latitude", latitude);

        return jsonData;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    private Long distance;
    private Double longitude;
    private Double latitude;
    private String area;
    private String address;

}
