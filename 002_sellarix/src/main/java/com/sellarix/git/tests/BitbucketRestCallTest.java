/*
 * Exercises the Bitbucket REST call classes and the BITBUCKET path of GitServerRepository. Each
 * REST call object gets a sub-URL, runs execute(), and its response is read back. The passing
 * cases expect a project TEST that holds a repository unit-test with a master branch. The XXX
 * variants point at a project or path that should not exist, and they expect an empty response
 * rather than null.
 */
package com.sellarix.git.tests;

import com.sellarix.pds.pagit.model.server.GitServerRepository;
import com.sellarix.pds.pagit.model.server.GitServerRepository.ServerType;
import com.sellarix.pds.pagit.util.bitbucket.BitbucketRestCallGetBranchList;
import com.sellarix.pds.pagit.util.bitbucket.BitbucketRestCallGetRepoList;

import java.util.ArrayList;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BitbucketRestCallTest {

  @Test
  public void testGetRepoListResponse() {
    BitbucketRestCallGetRepoList restcall = new BitbucketRestCallGetRepoList();
    restcall.setSubUrl("repos");
    restcall.execute();
    assertNotNull("Request is null but it should return a repository list", restcall.getRestResponse() );
    // The unchecked cast relies on the response being an ArrayList at runtime; any other list type
    // would throw ClassCastException here.
    ArrayList<GitServerRepository> repos = (ArrayList<GitServerRepository>) restcall.getRestResponse();
    assertTrue("Request is empty, but should contain a repository list.", !repos.isEmpty());
  }
  
  @Test
  public void testGetRepoListResponse_shouldCauseNPE() {
    BitbucketRestCallGetRepoList restcall = new BitbucketRestCallGetRepoList();
    restcall.setSubUrl("XXX");
    restcall.execute();
    // isEmpty() is called with no null check, so a null response ends this test with a
    // NullPointerException rather than an assertion failure.
    assertTrue(restcall.getRestResponse().isEmpty());
  }

  @Test
  public void testGetBranchListResponse() {
    BitbucketRestCallGetBranchList restcall = new BitbucketRestCallGetBranchList();
    restcall.setSubUrl("projects/TEST/repos/unit-test/branches");
    restcall.execute();
    assertNotNull( "Response is null but it should return a branch list", restcall.getRestResponse() );
    ArrayList<String> branches = (ArrayList<String>) restcall.getRestResponse();
    assertTrue("Response is empty but it should contain a branch list", !branches.isEmpty());
    // Branches are compared by full ref name, so a plain master entry would not satisfy this
    // check.
    assertTrue("Response should contain master branch but doesn't", branches.contains("refs/heads/master"));
  }
  
  @Test
  public void testGetBranchListResponse_shouldCauseNPE() {
    BitbucketRestCallGetBranchList restcall = new BitbucketRestCallGetBranchList();
    restcall.setSubUrl("projects/XXX/repos/unit-test/branches");
    restcall.execute();
    assertTrue(restcall.getRestResponse().isEmpty());
  }


  @Test
  public void testLoadRefsOfBitbucketRepository() {
    // Server type, name and project are the only inputs set, and they match the TEST/unit-test
    // path used in the branch list test.
    GitServerRepository testRepo = new GitServerRepository();
    testRepo.setServerType(ServerType.BITBUCKET);
    testRepo.setName("unit-test");
    testRepo.setProject("TEST");

    assertNotNull("The available list of refs is null, but should contain several refs", testRepo.getAvailableRefs());

    assertTrue("The list of refs should at lease have the master ref", testRepo.getAvailableRefs().contains("refs/heads/master"));
  }
  
  
  // despite its name, this expects an empty list instead of a NPE
  @Test
  public void testLoadRefsOfBitbucketRepository_shouldCauseNPE() {
    GitServerRepository testRepo = new GitServerRepository();
    testRepo.setServerType(ServerType.BITBUCKET);
    testRepo.setName("unit-test");
    testRepo.setProject("XXX");
    // Project XXX mirrors the failing sub-URL above, and getAvailableRefs() has to return a
    // non-null empty collection for this to pass.
    assertTrue(testRepo.getAvailableRefs().isEmpty());
  }


}
