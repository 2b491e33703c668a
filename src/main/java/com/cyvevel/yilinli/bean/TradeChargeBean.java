/*
 * Holds the result of creating a payment charge: status, the charge record and a balance string.
 */
package com.cyvevel.yilinli.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * <p>
 * 功能描述 (创建ping++支付订单)
 * </p>
 */
public class TradeChargeBean {
    public BaseBean stateVO;
    public ChargeVO chargeVO;
    public String balance;

    /**
     * Mirrors the charge object field by field, with amounts, flags and times kept as strings
     * rather than numbers or booleans.
     */
    public class ChargeVO implements Serializable {

        private static final long serialVersionUID = 1L;
        public String amountSettle;
        public String refunded;
        public String app;
        public String body;
        public String amount;
        public String currency;
        public String orderNo;
        public String id;
        public String amountRefunded;
        public String paid;
        public String failureCode;
        public String subject;
        public String livemode;
        public String object;
        public String channel;
        public String timeSettle;
        /**
         * This is a loosely typed map whose values can be any object, so readers must cast each
         * value they take out.
         */
        public Map<String, Object> credential;
        public String clientIp;
        public String description;
        public String created;
        public String transactionNo;
        public String failureMsg;
        public Map<String, String> extra;
        public String timePaid;
        public Map<String, String> metadata;
        public String timeExpire;
    }
}
