/*
 * Lombok @Data bean holding a day of month, weekday text and average income.
 */
package app.income.bean;

import lombok.Data;

@Data
public class IncomeBean {
    public int dayofMonth;
    public String dayofWeek;
    public int aveIncome;

}
