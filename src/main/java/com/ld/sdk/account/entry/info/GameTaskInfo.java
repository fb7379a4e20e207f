/*
 * Plain public-field holder for one game task; rewards and data stay text, and status is an int
 * code.
 */
package com.ld.sdk.account.entry.info;

/**
 * One game task (mission) of GameTaskResult.
 */
public class GameTaskInfo {
    public int id;
    public String cid;
    public String name;
    public String type;
    public String data;
    public String rewardLb;
    public String rewardPoints;
    public int status;
}
