/*
 * Maps one row of the wallet table, keyed by a long id, to an object with private fields and a
 * get/set pair per column, all storing values without checks. Each row ties an enterprise_id,
 * person_id and episode_id to an amount with its currency_code, service_tax, wallet_fee and
 * balance, plus payment, gateway and other references. The money values are float fields typed
 * ColumnType.REAL. Nothing in this class derives one from another.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(primaryKey = "id", tableName = "wallet")
public class Wallet {

    @Column(value = "id", primaryKey = true, type = ColumnType.LONG)
    private long id;

    @Column("guid")
    private String guid;

    /**
     * enterprise_id, person_id and episode_id are primitive longs; each reads 0 until set, which
     * cannot be told apart from a stored 0.
     */
    @Column(value = "enterprise_id", type = ColumnType.LONG)
    private long enterprise_id;

    @Column(value = "person_id", type = ColumnType.LONG)
    private long person_id;

    @Column(value = "episode_id", type = ColumnType.LONG)
    private long episode_id;

    /**
     * An int code whose values are not defined here; the separate string column payment_reff_no
     * sits beside it.
     */
    @Column(value = "payment_mode", type = ColumnType.INTEGER)
    private int payment_mode;

    @Column("payment_reff_no")
    private String payment_reff_no;

    /**
     * A float keeps about seven significant digits, so not every integer above 16777216 can be
     * held. For example, setAmount(16777217f) reads back 16777216, and 0.1f is stored as the
     * nearest binary fraction.
     */
    @Column(value = "amount", type = ColumnType.REAL)
    private float amount;

    @Column("currency_code")
    private String currency_code;

    @Column(value = "service_tax", type = ColumnType.REAL)
    private float service_tax;

    @Column(value = "wallet_fee", type = ColumnType.REAL)
    private float wallet_fee;

    /**
     * balance is stored, not computed: setting amount, service_tax or wallet_fee never changes it.
     */
    @Column(value = "balance", type = ColumnType.REAL)
    private float balance;

    @Column("note")
    private String note;

    @Column("type")
    private String type;

    @Column("gateway_ref")
    private String gateway_ref;

    @Column("reference_id")
    private String reference_id;

    /**
     * created_by is an int, while collected_by further down is a String; they are separate columns
     * with different types.
     */
    @Column(value = "created_by", type = ColumnType.INTEGER)
    private int created_by;

    @Column("platform")
    private String platform;

    /**
     * Kept as text like created_on; nothing here parses it or requires it to come before or after
     * created_on.
     */
    @Column("collected_on")
    private String collected_on;

    @Column("collected_by")
    private String collected_by;

    @Column("created_on")
    private String created_on;

    /**
     * status and synch are int codes with no values defined in this class; both read 0 on a new
     * object.
     */
    @Column(value = "status", type = ColumnType.INTEGER)
    private int status;

    @Column(value = "synch", type = ColumnType.INTEGER)
    private int synch;

    public float getAmount() {
        return amount;
    }

    public float getBalance() {
        return balance;
    }

    public String getCollected_by() {
        return collected_by;
    }

    public String getCollected_on() {
        return collected_on;
    }

    public int getCreated_by() {
        return created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public long getEnterprise_id() {
        return enterprise_id;
    }

    public long getEpisode_id() {
        return episode_id;
    }

    public String getGateway_ref() {
        return gateway_ref;
    }

    public String getGuid() {
        return guid;
    }

    public long getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public int getPayment_mode() {
        return payment_mode;
    }

    public String getPayment_reff_no() {
        return payment_reff_no;
    }

    public long getPerson_id() {
        return person_id;
    }

    public String getPlatform() {
        return platform;
    }

    public String getReference_id() {
        return reference_id;
    }

    public float getService_tax() {
        return service_tax;
    }

    public int getStatus() {
        return status;
    }

    public int getSynch() {
        return synch;
    }

    public String getType() {
        return type;
    }

    public float getWallet_fee() {
        return wallet_fee;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setCollected_by(String collected_by) {
        this.collected_by = collected_by;
    }

    public void setCollected_on(String collected_on) {
        this.collected_on = collected_on;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public void setEnterprise_id(long enterprise_id) {
        this.enterprise_id = enterprise_id;
    }

    public void setEpisode_id(long episode_id) {
        this.episode_id = episode_id;
    }

    public void setGateway_ref(String gateway_ref) {
        this.gateway_ref = gateway_ref;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPayment_mode(int payment_mode) {
        this.payment_mode = payment_mode;
    }

    public void setPayment_reff_no(String payment_reff_no) {
        this.payment_reff_no = payment_reff_no;
    }

    public void setPerson_id(long person_id) {
        this.person_id = person_id;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setReference_id(String reference_id) {
        this.reference_id = reference_id;
    }

    public void setService_tax(float service_tax) {
        this.service_tax = service_tax;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSynch(int synch) {
        this.synch = synch;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWallet_fee(float wallet_fee) {
        this.wallet_fee = wallet_fee;
    }
}
