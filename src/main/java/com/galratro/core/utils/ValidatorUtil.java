package com.galratro.core.utils;

public class ValidatorUtil {

    /**
     * True for a mainland mobile number: 11 digits starting with 1.
     */
    public static boolean validatePhoneNum(String phoneNum) {
        return phoneNum != null && phoneNum.matches("1\\d{10}");
    }
}
