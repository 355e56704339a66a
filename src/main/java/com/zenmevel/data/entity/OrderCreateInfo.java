/*
 * Holds a submitted order's values as public fields, all set in one constructor call with no
 * checks, so any of them may be null.
 */
package com.zenmevel.data.entity;

/**
 * The last order submitted (goods, plan, photos and customer), kept in memory by OrderEngine so
 * that "generate again" can refill the order form and its photos.
 */
public class OrderCreateInfo {
    public String phone;
    public String brand;
    public String model;
    /**
     * Price and installment amount are kept as strings, not numbers.
     */
    public String price;
    public String installmentAmount;
    public String plan;
    /**
     * periodText is stored beside the Period object; nothing here keeps the two in step.
     */
    public String periodText;
    public Fee fee;
    public Period period;
    /**
     * The photo slots are numbered 1 to 3, each with a URL field and a local path field.
     */
    public String photoUrl1;
    public String photoUrl2;
    public String photoUrl3;
    public String photoPath1;
    public String photoPath2;
    public String photoPath3;
    public CustomDetailInfo customer;

    /**
     * The arguments are positional and mostly Strings, so swapped arguments still compile; their
     * order follows the field order.
     */
    public OrderCreateInfo(String phone, String brand, String model, String price, String installmentAmount,
                           String plan, String periodText, Fee fee, Period period,
                           String photoUrl1, String photoUrl2, String photoUrl3,
                           String photoPath1, String photoPath2, String photoPath3, CustomDetailInfo customer) {
        this.phone = phone;
        this.brand = brand;
        this.model = model;
        this.price = price;
        this.installmentAmount = installmentAmount;
        this.plan = plan;
        this.periodText = periodText;
        this.fee = fee;
        this.period = period;
        this.photoUrl1 = photoUrl1;
        this.photoUrl2 = photoUrl2;
        this.photoUrl3 = photoUrl3;
        this.photoPath1 = photoPath1;
        this.photoPath2 = photoPath2;
        this.photoPath3 = photoPath3;
        this.customer = customer;
    }
}
