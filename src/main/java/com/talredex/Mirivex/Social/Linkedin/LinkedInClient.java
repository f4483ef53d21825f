package com.talredex.Mirivex.Social.Linkedin;

import com.google.code.linkedinapi.client.LinkedInApiClient;

/**
 * Wraps the linkedin-j API client that the LinkedIn list fragments read from.
 */
public class LinkedInClient {

	private final LinkedInApiClient apiClient;

	public LinkedInClient(LinkedInApiClient apiClient) {
		this.apiClient = apiClient;
	}

	public LinkedInApiClient getApiClient() {
		return apiClient;
	}
}
