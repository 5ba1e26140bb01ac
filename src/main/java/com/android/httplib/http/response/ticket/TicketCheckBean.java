package com.android.httplib.http.response.ticket;

import lombok.Data;

/**
 *购票检票实体类
 */
@Data
public class TicketCheckBean {
    //类型
   private String type;
   //订单id
   private String orderId;
   //班次id
   private String lineId;
   //班次名称
   private String lineName;
   //车牌号
   private String vehicleNo;
   //用户id
   private String userId;
   //上车时间
   private long boardingTime;
   //司机lat
   private double driverLat;
   //司机lng
   private double driverLng;
   //目的地lat
   private double destLat;
   //目的地lng
   private double destLng;

   //状态
   private String status;
   //创建时间
   private long createTime;
}
