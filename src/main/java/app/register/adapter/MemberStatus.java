/*
 * Review states of a member, which select the buttons MemberAdapter shows.
 */
package app.register.adapter;

public enum MemberStatus {
	NORMAL, 
	PASSED, 
	REFUSED;
}
