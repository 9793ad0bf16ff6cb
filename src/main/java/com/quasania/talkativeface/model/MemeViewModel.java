package com.quasania.talkativeface.model;

import androidx.lifecycle.ViewModel;

import d.h.a.u.b_2;

import dagger.hilt.android.lifecycle.HiltViewModel;

import javax.inject.Inject;

/**
 * LoadingActivity's view model: c is the upload repository.
 */
@HiltViewModel
public final class MemeViewModel extends ViewModel {
    public final b_2 c;

    @Inject
    public MemeViewModel(b_2 repository) {
        this.c = repository;
    }
}
