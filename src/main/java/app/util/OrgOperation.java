package app.util;

/**
 * Which organisation table (and which form of query) an org.db operation works on.
 */
public enum OrgOperation {
	OrgOperaComp,
	OrgOperaCompNameWithId,
	OrgOperaCompUserRel,
	OrgOperaDept,
	OrgOperaDeptOpenOrNot,
	OrgOperaDeptMem,
	OrgOperaDeptMemWithUserId,
	OrgOperaGroup,
	OrgOperaGroupDetail,
	OrgOperaGroupMember,
	OrgOperaGroupMemberWithUserId,
	OrgOperaGroupSetting,
	OrgOperaPerson,
	OrgOperaPersonRel,
	OrgOperaPersonUpdateMultiKeys,
	OrgOperaGetPersonDetail,
	OrgOperaIsPersonExist,
	OrgOperaApp,
	OrgOperaOrgMd5
}
