/*
 * Lombok-generated bean with title, value and unit strings, plus a no-argument constructor and an
 * all-fields constructor.
 */
package taxi.common.driver.app.ui.hotspot.bean;

import lombok.Data;

@Data
public class ItemInfoBean {
    public String title;
    public String value;
    public String unit;

    public ItemInfoBean(){}
    public ItemInfoBean(String title,String value,String unit){
        this.title = title;
        this.value = value;
        this.unit = unit;
    }
}
