package com.velmemex.fishbone.organization;

/**
 * What changed in the organisation, carried by OrgUpdateEvent.
 */
public enum OrgChangeType {
	ADD_PERSON,
	DEL_PERSON,
	PERSONS_RELOAD,
	COMPANY_INFO_UPDATE
}
