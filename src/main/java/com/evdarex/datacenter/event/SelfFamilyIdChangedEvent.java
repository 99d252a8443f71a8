package com.evdarex.datacenter.event;

/**
 * The self user's family id changed (null when none).
 */
public class SelfFamilyIdChangedEvent {
    private final Long familyId;

    public SelfFamilyIdChangedEvent(Long familyId) {
        this.familyId = familyId;
    }

    public Long getFamilyId() {
        return familyId;
    }
}
