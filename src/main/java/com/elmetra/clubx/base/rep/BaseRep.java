package com.elmetra.clubx.base.rep;

/**
 * Common base of list rows and simple responses (Members, MatchTeam, MatchMember, GPSsummary);
 * it carries no fields of its own.
 */
public class BaseRep {
}
