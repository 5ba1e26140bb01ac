/*
 * Plain mutable record for one stored trip ticket row, keyed by a boxed Long id to match the Long
 * key type of the repository's DAO. The full constructor takes its twelve arguments in field
 * order; the no-argument one leaves id and strings null and every number zero.
 */
package app.data;

public class TicketBean {

    /**
     * Null on a bean from the no-argument constructor until it is set.
     */
    public Long id;
    /**
     * orderNo is kept apart from id; nothing here ties the two together or checks either for
     * uniqueness.
     */
    public String orderNo;
    public String driverName;
    public String pickup;
    public String destination;
    /**
     * createdAt is a plain long; no unit is fixed here.
     */
    public long createdAt;
    /**
     * distance, duration, fare and tip are doubles, so sums such as 0.1 + 0.2 come out as
     * 0.30000000000000004; nothing here rounds them.
     */
    public double distance;
    public double duration;
    public double fare;
    public double tip;
    public String remark;
    /**
     * status is a free-form String here, unlike the int status of MessageBean; no set of allowed
     * values is enforced.
     */
    public String status;
    public TicketBean(Long id, String orderNo, String driverName, String pickup,
            String destination, long createdAt, double distance, double duration,
            double fare, double tip, String remark, String status) {
        this.id = id;
        this.orderNo = orderNo;
        this.driverName = driverName;
        this.pickup = pickup;
        this.destination = destination;
        this.createdAt = createdAt;
        this.distance = distance;
        this.duration = duration;
        this.fare = fare;
        this.tip = tip;
        this.remark = remark;
        this.status = status;
    }
    public TicketBean() {
    }
    public long getCreatedAt() {
        return this.createdAt;
    }
    public String getDestination() {
        return this.destination;
    }
    public double getFare() {
        return this.fare;
    }
    public double getTip() {
        return this.tip;
    }
    public double getDistance() {
        return this.distance;
    }
    public double getDuration() {
        return this.duration;
    }
    public Long getId() {
        return this.id;
    }
    public String getOrderNo() {
        return this.orderNo;
    }
    public String getPickup() {
        return this.pickup;
    }
    public String getRemark() {
        return this.remark;
    }
    public String getStatus() {
        return this.status;
    }
    public String getDriverName() {
        return this.driverName;
    }
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
    public void setDestination(String destination) {
        this.destination = destination;
    }
    public void setFare(double fare) {
        this.fare = fare;
    }
    public void setTip(double tip) {
        this.tip = tip;
    }
    public void setDistance(double distance) {
        this.distance = distance;
    }
    public void setDuration(double duration) {
        this.duration = duration;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
    public void setPickup(String pickup) {
        this.pickup = pickup;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }
}
