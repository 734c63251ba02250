/*
 * Serializable agent summary: a name and a mark plus paired counts and amounts (numRec with
 * scoreRec and balanceRec, numPro with balancePro). Every accessor is a plain getter or setter
 * with no null handling or formatting. agentName and agentMark may therefore come back null, and
 * the numeric fields stay 0 or 0.0 when never set.
 */
package com.velrinex.xingkongbeibei.model;

import java.io.Serializable;

public class MyTeamModel implements Serializable {


    /**
     * agentName : aaaaaaaa
     * scoreRec : 1010.0
     * numRec : 5
     * agentMark : A
     */

    private String agentName;
    /**
     * Held as a double, so a value such as 1010.0 keeps its fractional part.
     */
    private double scoreRec;
    private int numRec;
    private String agentMark;
    private double balanceRec;
    private double balancePro;
    private int numPro;

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public double getScoreRec() {
        return scoreRec;
    }

    public void setScoreRec(double scoreRec) {
        this.scoreRec = scoreRec;
    }

    public int getNumRec() {
        return numRec;
    }

    public void setNumRec(int numRec) {
        this.numRec = numRec;
    }

    public String getAgentMark() {
        return agentMark;
    }

    public void setAgentMark(String agentMark) {
        this.agentMark = agentMark;
    }

    public double getBalanceRec() {
        return balanceRec;
    }

    public void setBalanceRec(double balanceRec) {
        this.balanceRec = balanceRec;
    }

    public double getBalancePro() {
        return balancePro;
    }

    public void setBalancePro(double balancePro) {
        this.balancePro = balancePro;
    }

    public int getNumPro() {
        return numPro;
    }

    public void setNumPro(int numPro) {
        this.numPro = numPro;
    }
}
