package com.talredex.Mirivex.Social.Linkedin;

import com.talredex.Mirivex.Social.Model.LinkedinItem;

/**
 * Holds the LinkedIn block of the social feed that LinkedInLanding downloaded, for the LinkedIn
 * fragments to read their links from.
 */
public class SocialRequests {

	public static LinkedinItem linkedindata;
}
