/*
 * Pins down, through sample names, how PaBranchName classifies and splits branch names. A name is
 * an optional refs/heads/ prefix and a version such as 71 or 71b01, followed after a dot by
 * master, an issue key like UT-1, or a sprint name. A bare version, a bare master or a bare issue
 * key also occurs. Most checks run both with and without the refs/heads/ prefix, so prefix
 * stripping is covered for each predicate. getBranchName and getShortBranchName differ in how much
 * of a remote path they keep.
 */
package com.sellarix.git.tests;

import com.sellarix.pds.pagit.util.PaBranchName;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PaBranchNameTest {

  @Test
  public void isValidRef() {
    // The positive cases use the Java assert statement, which only evaluates when the JVM runs
    // with assertions enabled (-ea); without that flag only the assertFalse lines are checked.
    assert(PaBranchName.isValidRef("71.UT-1"));
    assert(PaBranchName.isValidRef("master"));
    // A version alone counts as valid, including one with a letter and digits after the number.
    assert(PaBranchName.isValidRef("71c01"));
    assert(PaBranchName.isValidRef("71c01.UT-1"));
    assert(PaBranchName.isValidRef("71.master"));

    assert(PaBranchName.isValidRef("refs/heads/71.UT-1"));
    assert(PaBranchName.isValidRef("refs/heads/master"));
    assert(PaBranchName.isValidRef("refs/heads/71.master"));

    assertFalse(PaBranchName.isValidRef("abc"));
    // A version prefix does not make an unknown suffix valid. abc is neither master nor an issue
    // key, and UT-abc is rejected because the part after the dash is not numeric, while UT-1
    // passes.
    assertFalse(PaBranchName.isValidRef("71.abc"));
    assertFalse(PaBranchName.isValidRef("71.UT-abc"));
    assertFalse(PaBranchName.isValidRef("71c01.abc"));
    assertFalse(PaBranchName.isValidRef("71c01.UT-abc"));
  }


  @Test
  public void testFeatureBranchCheck() {

    assert(PaBranchName.isFeatureBranch("71.UT-1"));
    // An issue key without a version prefix is still a feature branch, and the project part may
    // vary in length, since UT and UNIT both pass.
    assert(PaBranchName.isFeatureBranch("UT-1"));
    assert(PaBranchName.isFeatureBranch("UNIT-1"));
    assertFalse(PaBranchName.isFeatureBranch("master"));
    assertFalse(PaBranchName.isFeatureBranch("71.master"));
    
    assert(PaBranchName.isFeatureBranch("refs/heads/71.UT-1"));
    assertFalse(PaBranchName.isFeatureBranch("refs/heads/master"));
    assertFalse(PaBranchName.isFeatureBranch("refs/heads/71.master"));
    // Sprint names are rejected whether or not they carry a version or refs/heads/ prefix.
    assertFalse(PaBranchName.isFeatureBranch("refs/heads/71.XYZ_Sprint_1"));
    assertFalse(PaBranchName.isFeatureBranch("71.XYZ_Sprint_1"));
    assertFalse(PaBranchName.isFeatureBranch("refs/heads/XYZ_Sprint_1"));
    assertFalse(PaBranchName.isFeatureBranch("XYZ_Sprint_1"));
  }

  
  @Test
  public void testSprintBranchCheck() {

    assertFalse(PaBranchName.isSprintBranch("71.UT-1"));
    assertFalse(PaBranchName.isSprintBranch("UT-1"));
    assertFalse(PaBranchName.isSprintBranch("UNIT-1"));
    assertFalse(PaBranchName.isSprintBranch("master"));
    assertFalse(PaBranchName.isSprintBranch("71.master"));
    
    assertFalse(PaBranchName.isSprintBranch("refs/heads/71.UT-1"));
    assertFalse(PaBranchName.isSprintBranch("refs/heads/master"));
    assertFalse(PaBranchName.isSprintBranch("refs/heads/71.master"));
    // Only the four sprint-style names pass here; in these cases issue keys and master names never
    // count as sprint branches.
    assert(PaBranchName.isSprintBranch("refs/heads/71.XYZ_Sprint_1"));
    assert(PaBranchName.isSprintBranch("71.XYZ_Sprint_1"));
    assert(PaBranchName.isSprintBranch("refs/heads/XYZ_Sprint_1"));
    assert(PaBranchName.isSprintBranch("XYZ_Sprint_1"));
  }

  
  
  @Test
  public void testMasterBranchCheck() {

    assertFalse(PaBranchName.isMasterBranch("71.UT-1"));
    assert(PaBranchName.isMasterBranch("master"));
    // A versioned master such as 71.master counts as master, while an issue branch or sprint
    // branch on the same version does not.
    assert(PaBranchName.isMasterBranch("71.master"));
    
    assertFalse(PaBranchName.isMasterBranch("refs/heads/UT-1"));
    assert(PaBranchName.isMasterBranch("refs/heads/master"));
    assert(PaBranchName.isMasterBranch("refs/heads/71.master"));
    assertFalse(PaBranchName.isMasterBranch("refs/heads/71.XYZ_Sprint_1"));
    assertFalse(PaBranchName.isMasterBranch("71.XYZ_Sprint_1"));
    assertFalse(PaBranchName.isMasterBranch("refs/heads/XYZ_Sprint_1"));
    assertFalse(PaBranchName.isMasterBranch("XYZ_Sprint_1"));
  }


  @Test
  public void testCodeFreezeCheck() {

    assertFalse(PaBranchName.isCodeFreezeBranch("UT-1"));
    assertFalse(PaBranchName.isCodeFreezeBranch("master"));
    // The version-only form 71b01 is the accepted case, while issue and master names are rejected.
    assert(PaBranchName.isCodeFreezeBranch("71b01"));
    
    assertFalse(PaBranchName.isCodeFreezeBranch("refs/heads/UT-1"));
    assertFalse(PaBranchName.isCodeFreezeBranch("refs/heads/master"));
    assert(PaBranchName.isCodeFreezeBranch("refs/heads/71b01"));
  }


  @Test
  public void testGetIssue() {

    assertNull(PaBranchName.getIssue("71.master"));
    assertNull(PaBranchName.getIssue("refs/heads/71.master"));
    assertNull(PaBranchName.getIssue("71b01"));
    // This input has a dot after heads instead of a slash, so null is expected whether or not the
    // prefix is recognised.
    assertNull(PaBranchName.getIssue("refs/heads.71b01"));

    // The issue key is whatever follows the version and its dot. So 71.UNIT-1 and
    // refs/heads/71.UNIT-1 both give UNIT-1, and a bare UNIT-1 comes back unchanged.
    assertEquals("UNIT-1", PaBranchName.getIssue("71.UNIT-1"));
    assertEquals("UNIT-1", PaBranchName.getIssue("UNIT-1"));
    assertEquals("UNIT-1", PaBranchName.getIssue("refs/heads/71.UNIT-1"));
    assertEquals("UT-2", PaBranchName.getIssue("71.UT-2"));
    assertEquals("UT-2", PaBranchName.getIssue("refs/heads/71.UT-2"));
    // A version with a letter part, as in 71b01, is dropped the same way as a plain 71.
    assertEquals("UT-2", PaBranchName.getIssue("71b01.UT-2"));
    assertEquals("UT-2", PaBranchName.getIssue("refs/heads/71b01.UT-2"));
  }


  @Test
  public void testGetVersion() {

    assertEquals("71", PaBranchName.getVersion("71.master"));
    assertEquals("71", PaBranchName.getVersion("refs/heads/71.master"));
    // The version keeps its letter-and-digit tail, so 71b01 comes back whole, while 71.UT-2 yields
    // only 71 because the dot ends the version.
    assertEquals("71b01", PaBranchName.getVersion("71b01"));
    assertEquals("71b01", PaBranchName.getVersion("refs/heads/71b01"));
    assertEquals("71", PaBranchName.getVersion("71.UT-2"));
    assertEquals("71", PaBranchName.getVersion("refs/heads/71.UT-2"));
    assertEquals("71b01", PaBranchName.getVersion("71b01.UT-2"));
    assertEquals("71b01", PaBranchName.getVersion("refs/heads/71b01.UT-2"));
    
    // an unknown branch name gives no valid version
    assertNull(PaBranchName.getVersion("71.DOES_NOT_EXIST"));
  }
  
  
  @Test
  public void testGetBranchName() {

    // if refs/heads is stripped, we get the branch name
    assertEquals("71.UT-2", PaBranchName.getBranchName("71.UT-2"));
    // The refs/remotes/ prefix is removed as well, but the remote name origin stays, giving
    // origin/71.UT-2.
    assertEquals("origin/71.UT-2", PaBranchName.getBranchName("refs/remotes/origin/71.UT-2"));
    assertEquals("origin/71.UT-2", PaBranchName.getBranchName("origin/71.UT-2"));
    assertEquals("71.UT-2", PaBranchName.getBranchName("refs/heads/71.UT-2"));
   
    assertEquals("71.DOES_NOT_EXIST", PaBranchName.getBranchName("71.DOES_NOT_EXIST"));
    assertEquals("71.UT-2", PaBranchName.getBranchName("refs/heads/71.UT-2"));
    assertEquals("71.DOES_NOT_EXIST", PaBranchName.getBranchName("71.DOES_NOT_EXIST"));
    // Names that match no known branch pattern get the same prefix handling, so getBranchName does
    // no validation.
    assertEquals("origin/DOES_NOT_EXIST", PaBranchName.getBranchName("origin/DOES_NOT_EXIST"));
    assertEquals("origin/DOES_NOT_EXIST", PaBranchName.getBranchName("refs/remotes/origin/DOES_NOT_EXIST"));
  }
  
  
  @Test
  public void testGetShortBranchName() {

    // we get everything after the last slash
    assertEquals("71.UT-2", PaBranchName.getShortBranchName("71.UT-2"));
    assertEquals("71.UT-2", PaBranchName.getShortBranchName("refs/remotes/origin/71.UT-2"));
    assertEquals("71.UT-2", PaBranchName.getShortBranchName("origin/71.UT-2"));
    assertEquals("71.UT-2", PaBranchName.getShortBranchName("refs/heads/71.UT-2"));
   
    assertEquals("71.DOES_NOT_EXIST", PaBranchName.getShortBranchName("71.DOES_NOT_EXIST"));
    assertEquals("71.UT-2", PaBranchName.getShortBranchName("refs/heads/71.UT-2"));
    assertEquals("71.DOES_NOT_EXIST", PaBranchName.getShortBranchName("71.DOES_NOT_EXIST"));
    // Unlike getBranchName, this drops the remote name too, so origin/DOES_NOT_EXIST becomes
    // DOES_NOT_EXIST.
    assertEquals("DOES_NOT_EXIST", PaBranchName.getShortBranchName("origin/DOES_NOT_EXIST"));
    assertEquals("DOES_NOT_EXIST", PaBranchName.getShortBranchName("refs/remotes/origin/DOES_NOT_EXIST"));
  }
  
  
}
