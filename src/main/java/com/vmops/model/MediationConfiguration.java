/*
 * Plain holder for one name/value setting. UsageTransferService builds a map from these by name
 * and does not check either field.
 */
package com.vmops.model;

/**
 * One usage-transfer setting: a property name and its value.
 */
public class MediationConfiguration {
    private String propertyName;
    private String propertyValue;

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }
}
