/*
 * Plain mutable record of one user's profile, vehicle, session data and position, stored as a row
 * of the user table. UserSessionHelper treats the first loaded row as the current user and fills
 * most fields from a login response. Every field has a getter and a setter, and the full
 * constructor takes all twenty-six fields in declaration order.
 */
package app.data;

public class    UserBean {

    /**
     * Boxed key matching the repository's Long key type; fillUser never sets it, so a bean it
     * creates keeps a null id unless a caller or the DAO assigns one.
     */
    public Long userId;
    public String driverName;
    public String gender;
    public String mobile;
    public String photo;
    public int orderCount;
    public int completedCount;
    public int state;
    /**
     * Starts as an empty string rather than null on a bean from the no-argument constructor; the
     * full constructor and the setter can still store null, for instance when a login response
     * carries no status.
     */
    public String driverStatus = "";
    /**
     * Copied from each login response by fillUser, replacing any earlier value, null included.
     */
    public String token;
    /**
     * fillUser writes this only for loginType 0 or 2, preferring the response's value and falling
     * back to the id passed by the caller when the response's is null or empty; for other types it
     * stays as it was.
     */
    public String socketId;
    public String compName;
    public String driverType;
    public String tripId;
    /**
     * vehicleId is a primitive int, so a bean that never had one set reads 0 rather than null,
     * unlike the empty-string default of vehicleNo.
     */
    public int vehicleId;
    /**
     * Same empty-string default as driverStatus, with the same exception for the constructor and
     * setter.
     */
    public String vehicleNo = "";
    public String brand;
    public String vehicleColor;
    public String model;
    public int score;
    public int idx;
    public String jobSeniorityCard;
    public boolean uploadGps;
    /**
     * Boxed and null until set, and fillUser never touches latitude or longitude, so code unboxing
     * either to double must check for null first.
     */
    public Double latitude;
    public Double longitude;
    /**
     * Written by fillUser only for login types other than 0 and 2, so a bean reused across login
     * types can hold both this and socketId.
     */
    public String abRole;

    /**
     * Copies each of the twenty-six arguments as given, with no null checks or defaults, so it
     * overrides the empty-string defaults above.
     */
    public UserBean(Long userId, String driverName, String gender, String mobile,
            String photo, int orderCount, int completedCount, int state,
            String driverStatus, String token, String socketId, String compName,
            String driverType, String tripId, int vehicleId, String vehicleNo,
            String brand, String vehicleColor, String model, int score, int idx,
            String jobSeniorityCard, boolean uploadGps, Double latitude,
            Double longitude, String abRole) {
        this.userId = userId;
        this.driverName = driverName;
        this.gender = gender;
        this.mobile = mobile;
        this.photo = photo;
        this.orderCount = orderCount;
        this.completedCount = completedCount;
        this.state = state;
        this.driverStatus = driverStatus;
        this.token = token;
        this.socketId = socketId;
        this.compName = compName;
        this.driverType = driverType;
        this.tripId = tripId;
        this.vehicleId = vehicleId;
        this.vehicleNo = vehicleNo;
        this.brand = brand;
        this.vehicleColor = vehicleColor;
        this.model = model;
        this.score = score;
        this.idx = idx;
        this.jobSeniorityCard = jobSeniorityCard;
        this.uploadGps = uploadGps;
        this.latitude = latitude;
        this.longitude = longitude;
        this.abRole = abRole;
    }
    public UserBean() {
    }
    public String getAbRole() {
        return this.abRole;
    }
    public String getBrand() {
        return this.brand;
    }
    public String getCompName() {
        return this.compName;
    }
    public String getDriverName() {
        return this.driverName;
    }
    public String getDriverStatus() {
        return this.driverStatus;
    }
    public String getDriverType() {
        return this.driverType;
    }
    public String getGender() {
        return this.gender;
    }
    public Long getUserId() {
        return this.userId;
    }
    public int getIdx() {
        return this.idx;
    }
    public String getJobSeniorityCard() {
        return this.jobSeniorityCard;
    }
    public Double getLatitude() {
        return this.latitude;
    }
    public Double getLongitude() {
        return this.longitude;
    }
    public String getMobile() {
        return this.mobile;
    }
    public String getModel() {
        return this.model;
    }
    public int getOrderCount() {
        return this.orderCount;
    }
    public String getPhoto() {
        return this.photo;
    }
    public int getCompletedCount() {
        return this.completedCount;
    }
    public int getScore() {
        return this.score;
    }
    public String getSocketId() {
        return this.socketId;
    }
    public int getState() {
        return this.state;
    }
    public String getToken() {
        return this.token;
    }
    public String getTripId() {
        return this.tripId;
    }
    public boolean getUploadGps() {
        return this.uploadGps;
    }
    public String getVehicleColor() {
        return this.vehicleColor;
    }
    public int getVehicleId() {
        return this.vehicleId;
    }
    public String getVehicleNo() {
        return this.vehicleNo;
    }
    public void setAbRole(String abRole) {
        this.abRole = abRole;
    }
    public void setBrand(String brand) {
        this.brand = brand;
    }
    public void setCompName(String compName) {
        this.compName = compName;
    }
    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }
    public void setDriverStatus(String driverStatus) {
        this.driverStatus = driverStatus;
    }
    public void setDriverType(String driverType) {
        this.driverType = driverType;
    }
    public void setGender(String gender) {
        this.gender = gender;
    }
    public void setUserId(Long userId) {
        this.userId = userId;
    }
    public void setIdx(int idx) {
        this.idx = idx;
    }
    public void setJobSeniorityCard(String jobSeniorityCard) {
        this.jobSeniorityCard = jobSeniorityCard;
    }
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public void setModel(String model) {
        this.model = model;
    }
    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }
    public void setPhoto(String photo) {
        this.photo = photo;
    }
    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }
    public void setSocketId(String socketId) {
        this.socketId = socketId;
    }
    public void setState(int state) {
        this.state = state;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public void setTripId(String tripId) {
        this.tripId = tripId;
    }
    public void setUploadGps(boolean uploadGps) {
        this.uploadGps = uploadGps;
    }
    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }
    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }
    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }
    public void setScore(int score) {
        this.score = score;
    }
}
