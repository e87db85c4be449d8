/*
 * ParamBuilder variant whose isValidParamName accepts every key; builder() returns a new instance
 * typed as the base class.
 */
package com.galdetor.analytics.event2;

import com.galdetor.analytics.ParamBuilder;

public class UnrestrictedParamBuilder extends ParamBuilder {

    public static ParamBuilder builder() {
        return new UnrestrictedParamBuilder();
    }

    @Override
    protected boolean isValidParamName(String key) {
        return true;
    }
}
