package com.g.hubbub.retrofit.model;

/**
 * Entry of the register response (key "existing_profile_story"); Gson fills it, nothing reads its fields.
 */
public class ExistingProfileStory {
}
