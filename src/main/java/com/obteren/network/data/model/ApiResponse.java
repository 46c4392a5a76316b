/*
 * Holds the fields of one response as a plain mutable bean: every getter returns its field
 * unchanged and every setter overwrites it, with no checks or conversion. Until a setter runs, the
 * booleans read false, the ints read 0 and the Object and String fields read null. An unset value
 * therefore looks the same as a real false, 0 or null.
 */
package com.obteren.network.data.model;

public class ApiResponse {
    private boolean Success;
    /**
     * Typed as Object, so callers must check or cast what they get back. The same holds for Data1,
     * Emp_ID, ODStatus, ODDetails, UserDetails, settings, ODStartTime, PinStatus and
     * AuthenticationPin.
     */
    private Object Data;
    private String Message;
    /**
     * Primitive int, so a response with no code set reads 0 and cannot be told apart from a code
     * of 0.
     */
    private int ErrorCode;
    private Object Data1;
    private Object Emp_ID;
    /**
     * Like ON_DUTY_PROGRAM_ID, an int that reads 0 when it was never set.
     */
    private int On_duty_master_ID;
    private Object ODStatus;
    private Object ODDetails;
    private Object UserDetails;
    private int ON_DUTY_PROGRAM_ID;
    private Object settings;
    private boolean IsProgramStatus;
    private Object ODStartTime;
    private Object PinStatus;
    private Object AuthenticationPin;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public Object getData() {
        return Data;
    }

    public void setData(Object data) {
        Data = data;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public Object getData1() {
        return Data1;
    }

    public void setData1(Object data1) {
        Data1 = data1;
    }

    public Object getEmp_ID() {
        return Emp_ID;
    }

    public void setEmp_ID(Object emp_ID) {
        Emp_ID = emp_ID;
    }

    public int getOn_duty_master_ID() {
        return On_duty_master_ID;
    }

    public void setOn_duty_master_ID(int on_duty_master_ID) {
        On_duty_master_ID = on_duty_master_ID;
    }

    public Object getODStatus() {
        return ODStatus;
    }

    public void setODStatus(Object ODStatus) {
        this.ODStatus = ODStatus;
    }

    public Object getODDetails() {
        return ODDetails;
    }

    public void setODDetails(Object ODDetails) {
        this.ODDetails = ODDetails;
    }

    public Object getUserDetails() {
        return UserDetails;
    }

    public void setUserDetails(Object userDetails) {
        UserDetails = userDetails;
    }

    public int getON_DUTY_PROGRAM_ID() {
        return ON_DUTY_PROGRAM_ID;
    }

    public void setON_DUTY_PROGRAM_ID(int ON_DUTY_PROGRAM_ID) {
        this.ON_DUTY_PROGRAM_ID = ON_DUTY_PROGRAM_ID;
    }

    public Object getSettings() {
        return settings;
    }

    public void setSettings(Object settings) {
        this.settings = settings;
    }

    /**
     * Returns false until setIsProgramStatus is called with true.
     */
    public boolean isIsProgramStatus() {
        return IsProgramStatus;
    }

    public void setIsProgramStatus(boolean isProgramStatus) {
        IsProgramStatus = isProgramStatus;
    }

    public Object getODStartTime() {
        return ODStartTime;
    }

    public void setODStartTime(Object ODStartTime) {
        this.ODStartTime = ODStartTime;
    }

    public Object getPinStatus() {
        return PinStatus;
    }

    public void setPinStatus(Object pinStatus) {
        PinStatus = pinStatus;
    }

    public Object getAuthenticationPin() {
        return AuthenticationPin;
    }

    public void setAuthenticationPin(Object authenticationPin) {
        AuthenticationPin = authenticationPin;
    }
}
