/*
 * Hilt builds it through the injected constructor, so the repository's API comes from ApiModule's
 * singleton binding.
 */
package com.quasania.talkativeface.model;

import androidx.lifecycle.ViewModel;

import com.quasania.talkativeface.network.MemeRepository;

import dagger.hilt.android.lifecycle.HiltViewModel;

import javax.inject.Inject;

/**
 * LoadingActivity's view model, which holds the upload repository.
 */
@HiltViewModel
public final class MemeViewModel extends ViewModel {
    public final MemeRepository repository;

    @Inject
    public MemeViewModel(MemeRepository repository) {
        this.repository = repository;
    }
}
