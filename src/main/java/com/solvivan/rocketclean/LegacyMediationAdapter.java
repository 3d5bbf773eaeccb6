/*
 * Deprecated adapter contract: a destroy hook plus the runtime classes of its two parameter types.
 */
package com.solvivan.rocketclean;

@Deprecated
public interface LegacyMediationAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS extends AdapterExtras> {
    void destroy();

    Class<ADDITIONAL_PARAMETERS> getAdditionalParametersType();

    Class<SERVER_PARAMETERS> getServerParametersType();
}
