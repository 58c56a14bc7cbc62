package com.velrevia.repository.clientadapter.implementation.adapter;

public class StakeholderRoleAttributeSetTranslator {
}
