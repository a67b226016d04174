package com.ralsano.user.viewmodel

import com.ralsano.user.model.Patient
import com.ralsano.user.repository.MineRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MineViewModelAddPatient(private val patient: Patient, private val function: (data: Any?, msg: String) -> Unit) {
    suspend fun execute() {
        val result = withContext(Dispatchers.IO) {
            MineRepository.addPatient(patient)
        }
        // No callback on a null result; the data passed on may still be null.
        if (result != null) {
            function(result.data, result.msg)
        }
    }
}
